// An item of a Triplet or a LayerGroup (a type only).
public class Item {
}
