package app.scale.registry;

/**
 * What ConnectionManager holds as its settings: the decoder of the scale being measured.
 */
public interface ResultListener {
}
