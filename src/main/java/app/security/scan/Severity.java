/*
 * Four severity constants; declaration order SAFE, INFO, WARNING, CRITICAL fixes ordinal and
 * compareTo.
 */
package app.security.scan;

public enum Severity {
   SAFE,
   INFO,
   WARNING,
   CRITICAL;   }
