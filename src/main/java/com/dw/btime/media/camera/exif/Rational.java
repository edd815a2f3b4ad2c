/*
 * Immutable fraction of two longs, used for EXIF rational values. Neither part is reduced or
 * normalized, so equality and text output use the raw numerator and denominator.
 */
package com.dw.btime.media.camera.exif;

public class Rational {
    private final long numerator;
    private final long denominator;

    public Rational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public Rational(Rational other) {
        this.numerator = other.numerator;
        this.denominator = other.denominator;
    }

    public long getNumerator() {
        return numerator;
    }

    public long getDenominator() {
        return denominator;
    }

    public double toDouble() {
        // With a denominator of 0, the double division yields infinity or NaN instead of throwing.
        return (double) numerator / denominator;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (this == object) {
            return true;
        }
        if (object instanceof Rational) {
            Rational other = (Rational) object;
            // The parts are compared directly, so 1/2 and 2/4 are not equal.
            return (numerator == other.numerator && denominator == other
                    .denominator);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Example: numerator 1 and denominator 2 give "1/2".
        return numerator + "/" + denominator;
    }
}
