// Stand-in for DataFixerUpper's App: only the members this mod calls.
package com.mojang.datafixers.kinds;

/** "A value of type A inside context F": ties a record field to the record it belongs to (F = RecordCodecBuilder.Mu<O>). */
public interface App<F, A> {
}
