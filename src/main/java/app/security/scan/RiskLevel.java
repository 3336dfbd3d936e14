/*
 * Three risk constants LOW, MEDIUM, HIGH; declaration order sets ordinal and compareTo.
 */
package app.security.scan;

public enum RiskLevel {
   LOW,
   MEDIUM,
   HIGH;   }
