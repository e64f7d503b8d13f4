/**
 * One number read by ShortArrayReader, boxed so that it can wait in a Vector until its block
 * closes.
 */
final class Slot {
    int value;

    Slot(ShortArrayReader reader, int value) {
        this.value = value;
    }
}
