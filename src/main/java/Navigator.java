/**
 * Screen that a widget hands control back to; state is the new key state (1: its selected child
 * takes keys, 2: it takes keys itself).
 */
public interface Navigator {
    void handleKey(int state);
}
