/*
 * Holds five public doubles and copies them, in field order, into a new array through toArray.
 */
package ads2;

public class Quintet {

    public double first;
    public double second;
    public double third;
    public double fourth;
    public double fifth;

    /**
     * To array double [ ].
     *
     * @return the double [ ]
     */
    public double[] toArray() {
        return new double[]{first, second, third, fourth, fifth};
    }
}
