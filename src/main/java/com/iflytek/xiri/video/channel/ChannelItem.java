/*
 * Serializable channel entry holding a name, a number kept as a string and a cache duration in
 * hours; fields default to empty strings and zero.
 */
package com.iflytek.xiri.video.channel;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ChannelItem implements Serializable {
	/**
	 * A fixed version id keeps serialized entries readable.
	 */
	public static final long serialVersionUID = 1L;
	public String name = "";
    public String number = "";
    public int cachehours = 0;

	public ChannelItem(){}

    public ChannelItem(String _name, String _num)
    {
        name = _name;
        number = _num;
    }

    public ChannelItem(String _name, String _num, int cachetime)
    {
        this.name = _name;
        this.number = _num;
        cachehours = cachetime;
    }
}
