/**
 * One number read by ShortArrayReader, boxed so that it can wait in a Vector until its block
 * closes.
 */
final class Slot {
    int index;

    Slot(ShortArrayReader reader, int index) {
        this.index = index;
    }
}
