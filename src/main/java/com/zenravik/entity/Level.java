/*
 * Wraps the list of LevelEntity records under level_info, extending CommonEntity with only a
 * getter and setter.
 */
package com.zenravik.entity;

import java.util.List;

public class Level extends CommonEntity {

    private List<LevelEntity> level_info;

    public List<LevelEntity> getLevel_info() {
        return level_info;
    }

    public void setLevel_info(List<LevelEntity> level_info) {
        this.level_info = level_info;
    }
}
