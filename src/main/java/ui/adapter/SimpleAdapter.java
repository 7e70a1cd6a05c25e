package ui.adapter;

/**
 * SimpleAdapter is a generic skeleton implementation for filling data.
 *
 * @param <T> type of the data model
 */
public abstract class SimpleAdapter<T> extends GenericAdapter<T, Object> {
}
