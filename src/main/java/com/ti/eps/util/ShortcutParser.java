/*
 * Reads a Windows shell link (.lnk) file to recover the path it points to. Static helpers swap a
 * shortcut for its target or mark it as a directory. The file is parsed lazily and at most once,
 * on the first call to isLink or getFullPath. Parsing reads the fixed header, skips the item ID
 * list, and pulls the local, network and suffix strings out of the link info block. A nested
 * reader turns DataInputStream's big-endian values into little-endian ones. Files not ending in
 * .lnk, or that fail to read, count as non-links whose full path is their own.
 */
package com.ti.eps.util;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ShortcutParser {
  private static final Logger LOG = Logger.getLogger(ShortcutParser.class.getName());

  private File                mFile;
  /**
   * Set before parsing begins, so a file that fails to parse is never read a second time.
   */
  private boolean             mParsed    = false;
  /**
   * True only when the whole parse finishes without an exception.
   */
  private boolean             mIsLink    = false;

  /**
   * Each of these strings stays empty when its link info flag is absent.
   */
  private String              mBasePathLocal   = "";
  private String              mBasePathNetwork = "";
  private String              mBasePathFinal   = "";

  /**
   * Anything that has an extension of .lnk and that points to an archived file
   * must be converted to its final target
   */
  public static File convertLnkFile(File pLNKFile) {
    // Errors are caught so the caller always gets a File back. A non-link is returned unchanged,
    // and a link becomes an ArchiveFile for its target path.
    try {
      ShortcutParser parser = new ShortcutParser(pLNKFile);
      if (parser.isLink()) {
        return ArchiveFile.createFile(parser.getFullPath());
      } else {
        return pLNKFile;
      }
    } catch (Exception e) {
      return pLNKFile;
    }
  }

  /**
   * Swaps the object only when the target is a directory. getFullPath gives a non-link its own
   * path, so an ordinary directory is wrapped too. The ShortcutDirectory keeps the shortcut's own
   * path, not the target's.
   */
  public static File augmentLnkFile(File pLNKFile) {
    File file = pLNKFile;
    ShortcutParser parser = new ShortcutParser(pLNKFile);
    if (parser.isDirectory()) {
      file = new ShortcutDirectory(pLNKFile.getAbsolutePath());
    }
    return file;
  }

  public ShortcutParser(File pFile) {
    mFile = pFile;
  }

  public void parse() {
    if (mParsed) {
      return;
    }
    mParsed = true;

    // make sure we really do have a .LNK file
    int extRight = mFile.getName().lastIndexOf(".");

    if (extRight == -1) {
      return;
    }

    String ext = mFile.getName().substring(extRight);
    if (ext.compareToIgnoreCase(".lnk") != 0) {
      return;
    }

    // Opened through ArchiveInputStream; try-with-resources closes it even when parsing throws.
    try (InputStream in = new ArchiveInputStream(mFile)) {
      // index counts bytes consumed since the start of the link info block. The header and ID list
      // reads do not add to it, because the offsets read from the block are relative to the
      // block's start.
      int index = 0;
      @SuppressWarnings("unused")
      byte b = 0;
      LittleEndianDataInputStream dis = new LittleEndianDataInputStream(in);

      // read the shell link header: header size + CLSID (GUID) + remaining fields
      @SuppressWarnings("unused")
      int size = dis.readInt();
      @SuppressWarnings("unused")
      int magic = dis.readInt();
      @SuppressWarnings("unused")
      int fl = dis.readInt();
      @SuppressWarnings("unused")
      int ca = dis.readInt();
      @SuppressWarnings("unused")
      int td = dis.readInt();
      // Of the 19 ints (76 bytes) read for the header, only this flags word is used; the rest only
      // advance the stream.
      int flags = dis.readInt();
      @SuppressWarnings("unused")
      int f = dis.readInt();
      @SuppressWarnings("unused")
      int ct1 = dis.readInt();
      @SuppressWarnings("unused")
      int ct2 = dis.readInt();
      @SuppressWarnings("unused")
      int at1 = dis.readInt();
      @SuppressWarnings("unused")
      int at2 = dis.readInt();
      @SuppressWarnings("unused")
      int mt1 = dis.readInt();
      @SuppressWarnings("unused")
      int mt2 = dis.readInt();
      @SuppressWarnings("unused")
      int fs = dis.readInt();
      @SuppressWarnings("unused")
      int iIcon = dis.readInt();
      @SuppressWarnings("unused")
      int sc = dis.readInt();
      @SuppressWarnings("unused")
      int hk = dis.readInt();
      @SuppressWarnings("unused")
      int r1 = dis.readInt();
      @SuppressWarnings("unused")
      int r2 = dis.readInt();

      // The ID list is a 2-byte length followed by that many bytes, which are consumed one at a
      // time. The length is read unsigned, so it is between 0 and 65535.
      if ((flags & 0x0001) == 1) { // SLDF_HAS_ID_LIST set
        // Read in the size of the IDList
        int listsize = dis.readUnsignedShort();
        // and escape its contents...
        for (int l = 0; l < listsize; ++l) {
          b = dis.readByte();
        }
      }

      if ((flags & 0x0002) == 2) { // SLDF_HAS_LINK_INFO set
        
        @SuppressWarnings("unused")
        int liSize = dis.readInt();
        index += 4;
        
        @SuppressWarnings("unused")
        int liHeaderSize = dis.readInt();
        index += 4;
        
        int liFlags = dis.readInt();
        index += 4;

        @SuppressWarnings("unused")
        int liVolumeIDOffset = dis.readInt();
        index += 4;
        
        int liLocalBasePathOffset = dis.readInt();
        index += 4;
        
        int liCommonNetworkRelativeLinkOffset = dis.readInt();
        index += 4;
        
        int liCommonPathSuffixOffset = dis.readInt();
        index += 4;

        // This array "should" be the correct length to handle any of the variations 
        // of path information; it grows for longer paths
        byte[] stringBuffer = new byte[256];
        
        if((liFlags & 0x1) == 0x1) { // VolumeID and LocalBasePath are present
          // After the seven link info ints, index is 28, so an offset of 45 means 17 bytes are
          // skipped. A skip of zero or less reads from the current position.
          int skip = liLocalBasePathOffset - index;
          for(int i = 0; i < skip; i++) {
            // Position read index to beginning of string
            b = dis.readByte();
            index++;
          }
          // Read in the string
          int stringBufferIdx = 0;
          // Reads bytes up to a zero byte; the string is later decoded with the platform default
          // charset.
          b = dis.readByte();
          while(b != 0) {
            stringBuffer[stringBufferIdx++] = b;
            // The buffer doubles as soon as it is full, which keeps room for the terminator
            // written after the loop; a 300-byte string grows it from 256 to 512.
            if (stringBufferIdx == stringBuffer.length) stringBuffer = Arrays.copyOf(stringBuffer, 2 * stringBuffer.length);
            index++;
            b = dis.readByte();
          }
          // Counts the zero terminator as consumed so later skips stay aligned.
          index++;
          // The same buffer serves all three strings. new String takes stringBufferIdx as the
          // length, so leftover bytes from an earlier, longer string are ignored.
          stringBuffer[stringBufferIdx] = 0;
          // Generate the local base path
          mBasePathLocal = new String(stringBuffer, 0, stringBufferIdx);
        }
        
        if((liFlags & 0x2) == 0x2) { // CommonNetworkRelativeLink and CommonPathSuffix are present
          // As the note below says, 20 is added to this offset before subtracting the bytes
          // already read; a result of zero or less skips nothing.
          int skip = liCommonNetworkRelativeLinkOffset + 20 - index;
          for(int i = 0; i < skip; i++ ) {
            // Position read index to beginning of string - The offset is relative to the beginning of the LinkInfo. Need to skip the header information.
            b = dis.readByte();
            index++;
          }
          // Read in the string
          int stringBufferIdx = 0;
          b = dis.readByte();
          while(b != 0) {
            stringBuffer[stringBufferIdx++] = b;
            if (stringBufferIdx == stringBuffer.length) stringBuffer = Arrays.copyOf(stringBuffer, 2 * stringBuffer.length);
            index++;
            b = dis.readByte();
          }
          index++;
          stringBuffer[stringBufferIdx] = 0;
          // Generate the Network base path
          mBasePathNetwork = new String(stringBuffer, 0, stringBufferIdx);
        }
        // The suffix string is read whenever link info is present, whatever liFlags holds.
        int skip = liCommonPathSuffixOffset - index;
        for(int i = 0; i < skip; i++ ) {
          // Position read index to beginning of string
          b = dis.readByte();
          index++;
        }
        // Read in the string
        int stringBufferIdx = 0;
        b = dis.readByte();
        while(b != 0) {
          stringBuffer[stringBufferIdx++] = b;
          if (stringBufferIdx == stringBuffer.length) stringBuffer = Arrays.copyOf(stringBuffer, 2 * stringBuffer.length);
          index++;
          b = dis.readByte();
        }
        index++;
        stringBuffer[stringBufferIdx] = 0;
        // Skip a leading zero if present
        int offset = 0;
        // stringBuffer[0] is zero only when the suffix was empty; offset 1 with length 0 then
        // yields an empty string.
        if(stringBuffer[0] == 0)
          ++offset;
        // Generate the final path suffix
        mBasePathFinal = new String(stringBuffer, offset, stringBufferIdx);
      }

      // Reached only after every read succeeds. An exception, such as end of stream in a truncated
      // file, leaves the file a non-link while keeping any strings already read.
      mIsLink = true;
    } catch (Exception e) {
      LOG.log(Level.FINE, e.getMessage(), e);
    }
  }

  /**
   * A local base path, when present, is returned on its own and the suffix is ignored. Otherwise
   * the network path, a backslash and the suffix are joined, so N and S give N\S. A link without
   * link info yields a single backslash.
   */
  public String getFullPath() {
    parse();
    if (isLink()) {
      if(mBasePathLocal.equals(""))
        return mBasePathNetwork + "\\" + mBasePathFinal;
      else
        return mBasePathLocal;
    }
    return mFile.getAbsolutePath();
  }

  public boolean isLink() {
    parse();
    return mIsLink;
  }

  /**
   * Both checks resolve the target through getFullPath, so for a non-link they test the file
   * itself.
   */
  public boolean notBroken() {
    return new File(getFullPath()).exists();
  }

  public boolean isDirectory() {
    return new File(getFullPath()).isDirectory();
  }
  
  /**
   * Reads the same bytes as DataInputStream, which is big-endian, then reverses their order to get
   * little-endian values. Byte and boolean reads need no swap.
   */
  class LittleEndianDataInputStream implements DataInput {
    
    DataInputStream mStream;
    
    public LittleEndianDataInputStream(InputStream pStream)
    {
      mStream = new DataInputStream(pStream);
    }

    @Override
    public byte readByte() throws IOException {
      return mStream.readByte();
    }

    @Override
    public char readChar() throws IOException {
      char c;
      c = mStream.readChar();
      c = (char) (((c << 8) & 0xFF00) | ((c >> 8) & 0xFF));   
      return c;
      
    }

    @Override
    public double readDouble() throws IOException {
      // Built on the swapped readLong and readInt, so doubles and floats come out little-endian
      // too.
      return Double.longBitsToDouble(readLong());
    }

    @Override
    public float readFloat() throws IOException {
      return Float.intBitsToFloat(readInt());
    }

    @Override
    public int readInt() throws IOException {
      int i;
      i = mStream.readInt();
      // Bytes 01 02 03 04 read big-endian give 0x01020304, and the swap turns that into
      // 0x04030201. The masks drop the sign bits that >> copies in.
      i = (((i << 24) & 0xFF000000) | ((i << 8) & 0x00FF0000) | ((i >> 8) & 0x0000FF00) | ((i >> 24) & 0x000000FF)); 
      return i;
    }

    @Override
    public int readUnsignedByte() throws IOException {
      return mStream.readUnsignedByte();
      
    }

    @Override
    public int readUnsignedShort() throws IOException {
      int i;
      i = mStream.readUnsignedShort();
      // Bytes 34 12 give 0x3412, which the swap turns into 0x1234.
      i = (((i << 8) & 0xFF00) | ((i >> 8) & 0xFF)); 
      return i;
    }

    @Override
    public long readLong() throws IOException {
      long l;
      l = mStream.readLong();
      l = (((l << 56) & 0xFF00000000000000L) | 
           ((l << 40) & 0x00FF000000000000L) | 
           ((l << 24) & 0x0000FF0000000000L) |
           ((l << 8) &  0x000000FF00000000L) |
           ((l >> 8) &  0x00000000FF000000L) |
           ((l >> 24) & 0x0000000000FF0000L) | 
           ((l >> 40) & 0x000000000000FF00L) |
           ((l >> 56) & 0x00000000000000FFL));
      return l;
    }

    @Override
    public short readShort() throws IOException {
      short i;
      i = mStream.readShort();
      // Masking before the cast keeps the sign-extended high bits of i out of the result.
      i = (short) (((i << 8) & 0xFF00) | ((i >> 8) & 0xFF)); 
      return i;
    }

    @Override
    public boolean readBoolean() throws IOException {
      return mStream.readBoolean();
    }

    @Override
    public int skipBytes(int arg0) throws IOException {
      return mStream.skipBytes(arg0);
    }

    @Override
    public void readFully(byte[] arg0) throws IOException {
      mStream.readFully(arg0);
      
    }

    @Override
    public void readFully(byte[] arg0, int arg1, int arg2) throws IOException {
      mStream.readFully(arg0, arg1, arg2);
    }

    @Override
    @Deprecated
    public String readLine() throws IOException {
      return mStream.readUTF();
    }

    @Override
    public String readUTF() throws IOException {
      return mStream.readUTF();
    }
    
  }
}
