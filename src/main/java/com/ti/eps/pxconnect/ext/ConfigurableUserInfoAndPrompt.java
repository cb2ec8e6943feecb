/*
 * Prompt helper whose dialog title is the string passed to the constructor, returned unchanged by
 * getPromptTitle.
 */
package com.ti.eps.pxconnect.ext;

import com.ti.eps.pxconnect.gui.MyUserInfoAndPrompt;

import javax.swing.JFrame;

/**
 * Define custom prompt title
 */
class ConfigurableUserInfoAndPrompt extends MyUserInfoAndPrompt
{
	String promptTitle = "";
	
    public ConfigurableUserInfoAndPrompt(final JFrame container, final String promptTitle)
    {
        super(container);
        this.promptTitle=promptTitle;
    }

	@Override
	public String getPromptTitle()
	{
		return promptTitle;
	}

}
