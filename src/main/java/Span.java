/**
 * Holds a float start and end tied to a Grid fixed at construction.
 */
public class Span
{public float start,end;

	final  Grid owner;
protected Span(Grid g)
{
	owner=g;
}

}
