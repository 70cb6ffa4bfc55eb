/*
 * @Keep stops code shrinking from renaming or removing this class, so its fields keep their names.
 */
package com.ralredor.fasttv.entity;

import androidx.annotation.Keep;

/** One programme of a channel's guide: its name and its start and end (epoch ms). */
@Keep
public class ContentEntity {

    public String name;
    public long startTime;
    public long endTime;
}
