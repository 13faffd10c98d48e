package org.syverix.errorAccessObject;

/**
 * Only a constructor with a cause exists. Building one logs the error immediately.
 */
public class MaoException extends DeclareException
{
   /*
    * Error controlado cuando se produce un problema debido a las
    * matemáticas (cálculos).
    */
   private static final long serialVersionUID = 1L;

   public MaoException(final Throwable e, final String error,
         final String... conjunto) throws DeclareException
   {
      super(e, error, conjunto);
   }
}
