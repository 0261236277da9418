/*
 * Turns a value of type F into a T; ResponseConverter parses response text this way.
 */
package net.fenrezo.android.core.http.converter;

public interface Converter<F, T> {

    T convert(F value);
}
