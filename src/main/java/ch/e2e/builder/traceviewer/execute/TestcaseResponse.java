/*
 * Declares an empty class with no fields or methods of its own.
 */
package ch.e2e.builder.traceviewer.execute;

public class TestcaseResponse {
}
