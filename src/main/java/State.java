// An observable state whose changes StateListener implementations are told about.
public class State
{
}
