package org.syverix.errorAccessObject;

/**
 * Checked exception for data errors. Building one writes an error entry to the log, even if it is
 * never thrown.
 */
public class DaoException extends DeclareException
{
   /*
    * Error controlado cuando se produce un problema con los datos de una base
    * de datos.
    */
   private static final long serialVersionUID = 1L;

   public DaoException(final String error, final String... conjunto)
         throws DeclareException
   {
      super(error, conjunto);
   }

   public DaoException(final Throwable e, final String error,
         final String... conjunto) throws DeclareException
   {
      super(e, error, conjunto);
   }
}
