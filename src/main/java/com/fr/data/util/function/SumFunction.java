package com.fr.data.util.function;

/**
 * The sum of the numbers added, as a Double. Numeric strings count, other values are skipped.
 */
public class SumFunction implements DataFunction {
    private static final long serialVersionUID = -1372547102356780962L;

    private double sum = 0;

    public void addData(Object obj) {
        if (obj instanceof Number) {
            sum += ((Number) obj).doubleValue();
        } else if (obj instanceof String) {
            try {
                sum += Double.parseDouble(((String) obj).trim());
            } catch (NumberFormatException e) {
                // not a number: skipped
            }
        }
    }

    public Object getResult() {
        return new Double(sum);
    }

    public void reset() {
        sum = 0;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
