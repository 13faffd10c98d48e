/*
 * Subtype of DeclareException that only passes its arguments through, so its message and logging
 * match the parent and only its type differs.
 */
package org.syverix.errorAccessObject;

public class PaoException extends DeclareException
{
   private static final long serialVersionUID = 1L;

   public PaoException(final String error, final String... conjunto)
         throws DeclareException
   {
      super(error, conjunto);
   }

   public PaoException(final Throwable e, final String error,
         final String... conjunto) throws DeclareException
   {
      super(e, error, conjunto);
   }
}
