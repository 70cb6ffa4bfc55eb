package com.ralredor.fasttv.entity;

import androidx.annotation.Keep;

/** One programme of a channel's guide: its name and its start and end (epoch ms). */
@Keep
public class ContentEntity {

    public String name;
    public long startTime;
    public long endTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
