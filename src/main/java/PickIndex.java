// The index of the picks of a multiple-pick widget: pick id -> record number.
public class PickIndex extends ColumnIndex
{
}
