// Owner of LevelBounds (the type they refer back to).
public class Owner {
}
