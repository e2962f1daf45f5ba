/*
 * Declares an empty package-private class with no members.
 */
package fenriro;

class ExcelReport {
}
