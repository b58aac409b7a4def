// The details an ItemInfo carries (a type only).
public class ItemDetails {
}
