/*
 * Plain data holder for a region's short area string, code and name, reachable as public fields or
 * through getters and setters; @Keep stops code shrinking from removing or renaming it.
 */
package com.ralredor.fasttv.entity;

import androidx.annotation.Keep;

@Keep
public class RegionEntity {

    public String areaShort;
    public String code;
    public String name;

    public String getAreaShort() {
        return areaShort;
    }

    public void setAreaShort(String areaShort) {
        this.areaShort = areaShort;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
