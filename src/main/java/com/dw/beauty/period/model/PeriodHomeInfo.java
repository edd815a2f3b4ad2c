/*
 * Pairs a list of PeriodHomeCard entries with a next period time. The time is a primitive long, so
 * it reads 0 when never set, while cards stays null.
 */
package com.dw.beauty.period.model;

import com.dw.baseconfig.model.PeriodHomeCard;

import java.util.List;

public class PeriodHomeInfo {
    private List<PeriodHomeCard> cards;
    private long nextPeriodTime;

    public List<PeriodHomeCard> getCards() {
        return cards;
    }

    public void setCards(List<PeriodHomeCard> cards) {
        this.cards = cards;
    }

    public long getNextPeriodTime() {
        return nextPeriodTime;
    }

    public void setNextPeriodTime(long nextPeriodTime) {
        this.nextPeriodTime = nextPeriodTime;
    }
}
