/**
 * Stand-in for the operator's SMS billing, which cannot be reached here: every purchase is
 * answered as unpaid. Only a test may replace it with one that answers paid.
 */
public class SmsBilling {

    /** Sends the purchase of buyData row and answers whether it was paid. */
    public boolean pay(int row) {
        return false;
    }
}
