/*
 * Answers questions about the host operating system using the os.name property and the contents of
 * Windows directories.
 */
package org.syverix.essential;

import java.io.File;

public final class Ambient
{
   public boolean esWine()
   {
      if (esWindows())
      {
         // Wine is assumed when the command directory exists and the fonts directory lists fewer
         // than five entries; for example, three fonts gives true.
         final File directorioCommand = new File("c:\\windows\\command");
         final int directorioFuenteCantidad = (new File("c:\\windows\\fonts"))
               .list().length;

         if (directorioCommand.exists() == true
               && directorioFuenteCantidad < 5)
         {
            return true;
         } else
         {
            return false;
         }
      } else
      {
         return false;
      }
   }

   public boolean esWindows()
   {
      return System.getProperty("os.name").toLowerCase().startsWith("win");
   }

   public boolean esLinux()
   {
      // Every system whose name does not start with "win" counts as Linux here.
      return (!esWindows());
   }
}
