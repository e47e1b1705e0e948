package kotlinx.coroutines

/**
 * Adds completion by value and by exception on top of what ba declares.
 */
public interface z<T> : ba<T> {
    // Completes with the given value.
    public fun a(value: T): Boolean

    // Completes with the given exception.
    public fun b(exception: Throwable): Boolean
}
