/*
 * Holds two mutable static strings that any code can read or assign.
 */
package app.constants;

public class AppConstants {

  public static String firstConstant;
  public static String secondConstant;


}
