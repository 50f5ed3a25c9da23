/*
 * Selects which of the two counters HintStorage reads or writes.
 */
package game.support;

public enum  HintType{
	REGULAR_HINT,TARGETED_HINT
}
