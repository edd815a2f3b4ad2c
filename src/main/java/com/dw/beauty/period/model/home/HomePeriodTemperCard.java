/*
 * Adds the temperature list to the shared title and subtitle; for example, 365 in the list means
 * 36.5 °C.
 */
package com.dw.beauty.period.model.home;

import java.util.List;

/**
 * The temperature card: recorded temperatures in degrees C x 10, the latest first.
 */
public class HomePeriodTemperCard extends BaseCardModel {
    private List<Integer> temperatureList;

    public List<Integer> getTemperatureList() {
        return temperatureList;
    }
}
