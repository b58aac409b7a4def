// Owner of GridCell records (the type they refer back to).
public class Sampler {
}
