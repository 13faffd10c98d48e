/*
 * Base checked exception for this package: each constructor builds its message and then logs the
 * exception as an error, so code that throws it does not need to log it again.
 */
package org.syverix.errorAccessObject;

import org.syverix.essential.Log;
import org.syverix.essential.Sentence;

public class DeclareException extends java.lang.Exception
{
   private static final long serialVersionUID = 1L;

   public DeclareException(final String error, final String... conjunto)
         throws DeclareException
   {
      // The "?" marks of the template are filled in order from conjunto. A null word makes
      // Sentence throw a different DeclareException from inside this constructor, which is why the
      // constructor declares it.
      super((new Sentence(conjunto)).reconstruir(error));
      Log.error(this);
   }

   public DeclareException(final Throwable e)
   {
      super(e);
      Log.error(this);
   }

   public DeclareException(final Throwable e, final String error,
         final String... conjunto) throws DeclareException
   {
      super((new Sentence(conjunto)).reconstruir(error), e);
      Log.error(this);
   }
}
