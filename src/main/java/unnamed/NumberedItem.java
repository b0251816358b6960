package unnamed;

public final class NumberedItem extends Item {
    public int index;
    public String name3;
}
