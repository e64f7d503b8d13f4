/** Test-only billing that answers every purchase as paid; the game's own stand-in never does. */
public class PaidBilling extends SmsBilling {

    public boolean pay(int row) {
        return true;
    }
}
