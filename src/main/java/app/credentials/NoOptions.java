/*
 * An empty implementation of x3.a_2 that has no fields or methods.
 */
package app.credentials;

public final class NoOptions implements x3.a_2 {
}
