/*
 * Setters-only request body; state is boxed, so a state that was never set stays null rather than
 * 0.
 */
package com.dw.beauty.period.model.home;

import java.util.List;

/**
 * Body of /beauty/user/record/config/update: the ids of the shown cards in order, and the state.
 */
public class CardLabelRequest {
    private List<Integer> config;
    private Integer state;

    public void setConfig(List<Integer> config) {
        this.config = config;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
