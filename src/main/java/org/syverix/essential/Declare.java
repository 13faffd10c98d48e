/*
 * Guard helpers that throw an already-logged DeclareException when a value fails a check. The
 * array forms check values in order and stop at the first failure.
 */
package org.syverix.essential;

import org.syverix.errorAccessObject.DeclareException;

public final class Declare
{
   /**
    * Throws when valor is true. The "?" marks in descripcion are filled from conjunto.
    */
   public static void excepcionSi(final boolean valor, final String descripcion,
         final String... conjunto) throws DeclareException
   {
      if (valor == true)
      {
         throw new DeclareException(descripcion, conjunto);
      }
   }

   /**
    * The inverse of excepcionSi: it throws when valor is false.
    */
   public static void noExcepcionSi(final boolean valor,
         final String descripcion, final String... conjunto)
         throws DeclareException
   {
      if (valor == false)
      {
         throw new DeclareException(descripcion, conjunto);
      }
   }

   /**
    * With no arguments the loop never runs and nothing is checked.
    */
   public static void nulo(final String... conjunto) throws DeclareException
   {
      for (final String valor : conjunto)
      {
         excepcionSi(valor == null, "Null encontrado.");
      }
   }

   /**
    * A single argument of any type, String included, resolves to this overload rather than the
    * varargs one, because Java prefers fixed-arity methods.
    */
   public static void nulo(final Object objeto) throws DeclareException
   {
      excepcionSi(objeto == null, "Null encontrado.");
   }

   public static void negativo(final int... conjunto) throws DeclareException
   {
      for (final int valor : conjunto)
      {
         // The number reaches the message as text through Figure, so -3 gives "El número -3 no es
         // natural."
         excepcionSi(valor < 0, "El número ? no es natural.",
               new Figure(valor).toString());
      }
   }

   public static void cero(final int... conjunto) throws DeclareException
   {
      for (final int valor : conjunto)
      {
         // Only exactly zero fails; negative numbers pass this check.
         excepcionSi(valor == 0, "El número no debería ser 0.",
               new Figure(valor).toString());
      }
   }

   public static void vacio(final String... conjunto) throws DeclareException
   {
      for (final String valor : conjunto)
      {
         // Each String is wrapped in StringFast so that the same esVacio test as the StringFast
         // overload applies.
         excepcionSi((new StringFast(valor)).esVacio(), "Vacío encontrado.");
      }
   }

   public static void vacio(final StringFast... conjunto)
         throws DeclareException
   {
      for (final StringFast valor : conjunto)
      {
         excepcionSi(valor.esVacio(), "Vacío encontrado.");
      }
   }
}
