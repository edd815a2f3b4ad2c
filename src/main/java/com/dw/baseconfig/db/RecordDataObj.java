/*
 * Holds one day's home cards under recordTime, the key shared by the cache, the DAO's where
 * clauses and the stored JSON.
 */
package com.dw.baseconfig.db;

import com.dw.baseconfig.model.PeriodHomeCard;

import java.io.Serializable;
import java.util.List;

public class RecordDataObj implements Serializable {

    public RecordDataObj(long recordTime, List<PeriodHomeCard> cards) {
        this.recordTime = recordTime;
        this.cards = cards;
    }

    private long recordTime;

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public List<PeriodHomeCard> getCards() {
        return cards;
    }

    public void setCards(List<PeriodHomeCard> cards) {
        this.cards = cards;
    }

    private List<PeriodHomeCard> cards;

    /**
     * Hash and equality use only recordTime, so two objects with the same time but different cards
     * are equal. For example, recordTime 5 hashes as Long.valueOf(5).hashCode(), which is 5.
     */
    @Override
    public int hashCode() {
        return Long.valueOf(recordTime).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof RecordDataObj) {
            RecordDataObj tmp = (RecordDataObj) o;
            return tmp.getRecordTime() == this.recordTime;
        }
        return false;
    }
}
