package com.ti.eps.pxconnect.gui.deviceExplorer;

/**
 * Holds the values for a cell in the Connected Device JTable.
 */
class DeviceValueHolder implements Comparable<Object>
{
	/** Holds the name of the handheld */
	private String	handheldType	= null;

	/** Holds the Electronic id in its entirety */
	private String	electronicID	= null;

	/** Holds the last 4 digits of the electronic id. Displayed in the cell. */
	private String	shortElectronicID	= null;

	/** Holds the user defined name of this handheld, null if this one doesn't have one. */
	private String	nickname = null;

	/**
	 * Constructs a cell to hold the handheld name, its electronic id, and the user defined nick name.
	 * <p>invariants: handheldType, electronicID, nickname != null
	 *
	 * @param handheldType
	 * @param electronicID
	 * @param nickname
	 * @see com.ti.eps.pxconnect.app.DeviceType
	 */
	public DeviceValueHolder ( String handheldType , String electronicID , String nickname )
	{
		// Delegates so shortElectronicID is derived in one place. The same minimum length of 4
		// applies here.
		this( handheldType , electronicID );
		this.nickname = nickname;
	}

	/**
	 * Constructs a cell to hold the handheld name and its electronic id.
	 * <p>invariants: handheldType, electronicID != null
	 * @param handheldType
	 * @param electronicID
	 * @see com.ti.eps.pxconnect.app.DeviceType
	 */
	public DeviceValueHolder ( String handheldType , String electronicID )
	{
		this.handheldType = handheldType;
		this.electronicID = electronicID;
		// electronicID must hold at least 4 characters, or substring throws. Only the last four
		// are kept for display, e.g. "12345678" gives "5678".
		this.shortElectronicID = electronicID.substring( electronicID.length() - 4 , electronicID.length() );
	}

	/**
	 * Returns the electronic id of this device.
	 *
	 * @return the device electronic id.
	 */
	public String getElectronicID()
	{
		return electronicID;
	}

	/**
	 * Returns the device type.
	 *
	 * @return the device type.
	 * @see com.ti.eps.pxconnect.app.DeviceType
	 */
	public String getHandheldType()
	{
		return handheldType;
	}

	/**
	 * Returns the device nickname as set by the user.
	 *
	 * @return The device nickname as set by the user.  If it is unset, it returns the result of toString().
	 * @see #toString
	 */
	public String getNickname()
	{
		if ( null == nickname )
		{
			// Falls back to "type shortId", so this never returns null.
			return toString();
		}

		return nickname;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return handheldType + " " + shortElectronicID;
	}

	/**
	 * For comparing elements when table sorting. Compares based on the getNickname() string value if an explicit
	 * nickname was set, else it compares based on the toString() string value.
	 * {@inheritDoc}
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo ( Object aObject )
	{
		if ( aObject instanceof DeviceValueHolder )
		{
			// An empty nickname is treated like no nickname for this side. The other side is
			// always compared by its getNickname(), which returns an empty nickname as it is.
			if( null == nickname || nickname.equalsIgnoreCase( "" ) )
			{
				return toString().compareTo( ( (DeviceValueHolder) aObject ).getNickname() );
			}
			else
			{
				return getNickname().compareTo( ( (DeviceValueHolder) aObject ).getNickname() );
			}

		}

		// Any other object, including null, compares as equal.
		return 0;
	}
}
