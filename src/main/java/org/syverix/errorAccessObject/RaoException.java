package org.syverix.errorAccessObject;

/**
 * Comes with and without a cause. The "?" marks in error are replaced in order by the strings in
 * conjunto, and building one logs it.
 */
public class RaoException extends DeclareException
{
   /*
    * Error controlado cuando se produce un problema debido a la
    * accesibilidad de un recurso (una impresora, por ejemplo).
    */
   private static final long serialVersionUID = 1L;

   public RaoException(final String error, final String... conjunto)
         throws DeclareException
   {
      super(error, conjunto);
   }

   public RaoException(final Throwable e, final String error,
         final String... conjunto) throws DeclareException
   {
      super(e, error, conjunto);
   }
}
