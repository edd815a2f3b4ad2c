/*
 * Adds the weight list to the shared title and subtitle; for example, 60500 means 60.5 kg.
 */
package com.dw.beauty.period.model.home;

import java.util.List;

/**
 * The weight card: recorded weights in g, the latest first.
 */
public class HomePeriodWeightCard extends BaseCardModel {
    private List<Integer> weightList;

    public List<Integer> getWeightList() {
        return weightList;
    }
}
