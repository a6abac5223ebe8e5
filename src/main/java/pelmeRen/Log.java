/*
 * Appends text lines to a log file, opening and closing a FileWriter in append mode on every call
 * so no stream is held between calls. The write overloads use reflection to check whether the
 * object's own class declares toString(), and that shapes each line. Write errors are printed, not
 * thrown.
 */
package pelmeRen;

import java.io.FileWriter;
import java.lang.reflect.Method;

public class Log
{
  public static void writeMethodName(String methodName)
  {
    try
    {
      //テキストファイルへの書き出し
      FileWriter fw = new FileWriter("./log.txt", true);
      // The name is written as given, with no line terminator, so consecutive calls run together
      // on one line.
      fw.write(methodName);
      fw.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public static void write(Object o, String method)
  {
    Method method_toString = null;
    // o must be non-null, because getClass() sits outside any try and a null throws
    // NullPointerException to the caller.
    Class cls = o.getClass();
    String tmp = method;
    try
    {
      // toString() is only used when the class itself declares it
      method_toString = o.getClass().getDeclaredMethod("toString", null);
    }
    catch (SecurityException e)
    {
      tmp += cls.getName() + " a SecurityException has been thrown";
    }
    catch (NoSuchMethodException e)
    {
    }

    try
    {
      // This is non-null only when the exact runtime class declares toString(); getDeclaredMethod
      // does not find an inherited one, so such objects log just a tab and the text, e.g.
      // "\tfoo\r\n".
      if (method_toString != null)
      {
        tmp = o.toString() + "\t" + tmp + "\r\n";
      }
      else
      {
        tmp = "\t" + tmp + "\r\n";
      }

      //テキストファイルへの書き出し
      FileWriter fw = new FileWriter("./log.txt", true);
      fw.write(tmp);
      fw.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public static void write(Object o)
  {
    Method method_toString = null;
    Class cls = o.getClass();
    String tmp = "";
    try
    {
      // toString() is only used when the class itself declares it
      method_toString = o.getClass().getDeclaredMethod("toString", null);
    }
    catch (SecurityException e)
    {
      tmp += cls.getName() + " a SecurityException has been thrown";
    }
    catch (NoSuchMethodException e)
    {
    }

    try
    {
      if (method_toString != null)
      {
        // Here tmp is empty or holds only the SecurityException note.
        tmp = o.toString() + "\t" + tmp + "\r\n";
      }
      else
      {
        tmp = "\t" + tmp + "\r\n";
      }

      //テキストファイルへの書き出し
      FileWriter fw = new FileWriter("./log.txt", true);
      fw.write(tmp);
      fw.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public static void write(String method, Object o)
  {
    Class cls = o.getClass();
    String tmp = "";
    try
    {
      // The result is ignored, and only the exception decides the note; the write below calls
      // toString() whether it is inherited or not.
      o.getClass().getDeclaredMethod("toString", null);
    }
    catch (SecurityException e)
    {
      tmp += cls.getName() + " a SecurityException has been thrown";
    }
    catch (NoSuchMethodException e)
    {
      tmp += cls.getName() + " has no toString():String method";
    }

    try
    {
      //テキストファイルへの書き出し
      FileWriter fw = new FileWriter("c:/log.txt", true);
      fw.write(method + " " + o.toString() + "\t" + tmp + "\r\n");
      fw.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public static void main(String[] args)
  {
    System.out.println("args=" + args);
    System.out.println("args.length=" + args.length);
  }
}
