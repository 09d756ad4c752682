/*
 * Holds three strings, and order code 2 rotates them: (a, b, c, 2) gives first c, second a, third
 * b. Any other code keeps the given order.
 */
package app.document;

public final class StringTriple {
    public String first;
    public String second;
    public String third;

    public StringTriple(String value1, String value2, String value3, int orderCode) {
        switch(orderCode) {
            case 1:
                this.first = value1;
                this.second = value2;
                this.third = value3;
                break;
            case 2:
                this.second = value1;
                this.third = value2;
                this.first = value3;
                break;
            default:
                this.first = value1;
                this.second = value2;
                this.third = value3;
        }

    }
}
