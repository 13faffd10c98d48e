/*
 * Chooses between two values like the ?: operator. Both values are evaluated by the caller before
 * the call, whatever the condition is.
 */
package org.syverix.essential;

public class Condition<T>
{
   public static <T> T si(final boolean condicion, final T verdadero,
         final T falso)
   {
      T objeto = null;

      if (condicion == true)
      {
         objeto = verdadero;
      } else
      {
         objeto = falso;
      }
      return objeto;
   }

   public static <T> T no(final boolean condicion, final T verdadero,
         final T falso)
   {
      // Flips the condition, so no(true, a, b) returns b.
      return si(!condicion, verdadero, falso);
   }
}
