import javax.swing.JPanel;

// Stand-in for the Tomo3D solution-stacks screen of the larger program, which is not part
// of this code: ViewMenuHandler names it for an item that it never creates.
public class SolutionStacksWidget_Tomo3D extends JPanel {
}
