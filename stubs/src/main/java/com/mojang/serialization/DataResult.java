// Stand-in for DataFixerUpper's DataResult: only the members this mod calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** The outcome of decoding or encoding: a value, or an error message. */
public final class DataResult<R> {
    private final boolean success;
    private final R value;
    private final Supplier<String> message;

    private DataResult(boolean success, R value, Supplier<String> message) {
        this.success = success;
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(true, value, null);
    }

    /**
     * An error here keeps only its message, while DataFixerUpper's errors also carry a partial
     * result and a lifecycle, so no value survives a failed step in this stub.
     */
    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(false, null, message);
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() {
        return !success;
    }

    public Optional<Error<R>> error() {
        return success ? Optional.empty() : Optional.of(new Error<>(message));
    }

    /** The value, or an IllegalStateException carrying the error message. */
    public R getOrThrow() {
        if (!success) {
            throw new IllegalStateException(message.get());
        }
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return success ? success(function.apply(value)) : error(message);
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<? extends T>> function) {
        return success ? (DataResult<T>) function.apply(value) : error(message);
    }

    @Override
    public String toString() {
        return success ? "DataResult.Success[" + value + "]" : "DataResult.Error[" + message.get() + "]";
    }

    /** An error and its message. */
    public record Error<R>(Supplier<String> messageSupplier) {
        public String message() {
            return messageSupplier.get();
        }
    }
}
