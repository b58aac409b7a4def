// A row that an ItemListener2 is told about (a type only).
public class Row {
}
