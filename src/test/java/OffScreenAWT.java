/*
 * Redefines the JDK's sun.awt.PlatformGraphicsInfo in the running JVM so that its createGE and
 * createToolkit methods return cacio's CTC graphics environment and toolkit. install attaches the
 * Byte Buddy agent, rewrites that class with the two advice classes and records that it ran, so
 * that later calls return at once.
 */
import net.bytebuddy.ByteBuddy;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.asm.Advice;
import net.bytebuddy.dynamic.ClassFileLocator;
import net.bytebuddy.dynamic.loading.ClassReloadingStrategy;
import net.bytebuddy.implementation.bytecode.assign.Assigner;
import static net.bytebuddy.matcher.ElementMatchers.named;

/**
 * Test support: makes AWT use the off-screen toolkit of the cacio test
 * library, so that windows and components work without a display. Call
 * install() before anything touches AWT.
 */
public class OffScreenAWT {

   public static class GraphicsEnvironmentAdvice {
      /**
       * A non-null result from enter makes the original method body skip. Exit then replaces the
       * return value with that object. The cacio class is loaded by name through the system class
       * loader because the advice code is inlined into a JDK class whose loader cannot see
       * classpath classes.
       */
      @Advice.OnMethodEnter(skipOn = Advice.OnNonDefaultValue.class)
      public static Object enter() throws Exception {
         return Class.forName("com.github.caciocavallosilano.cacio.ctc.CTCGraphicsEnvironment", true,
            ClassLoader.getSystemClassLoader()).getMethod("getInstance").invoke(null);
      }

      @Advice.OnMethodExit
      public static void exit(@Advice.Enter Object made,
                              @Advice.Return(readOnly = false, typing = Assigner.Typing.DYNAMIC) Object ret) {
         ret = made;
      }
   }

   public static class ToolkitAdvice {
      @Advice.OnMethodEnter(skipOn = Advice.OnNonDefaultValue.class)
      public static Object enter() throws Exception {
         return Class.forName("com.github.caciocavallosilano.cacio.ctc.CTCToolkit", true,
            ClassLoader.getSystemClassLoader()).getDeclaredConstructor().newInstance();
      }

      @Advice.OnMethodExit
      public static void exit(@Advice.Enter Object made,
                              @Advice.Return(readOnly = false, typing = Assigner.Typing.DYNAMIC) Object ret) {
         ret = made;
      }
   }

   private static boolean installed;

   public static synchronized void install() throws Exception {
      if (installed)
         return;
      // Attaches an instrumentation agent to this JVM, which
      // ClassReloadingStrategy.fromInstalledAgent needs to redefine an already loaded class.
      ByteBuddyAgent.install();
      Class<?> info = Class.forName("sun.awt.PlatformGraphicsInfo");
      new ByteBuddy().redefine(info, ClassFileLocator.ForClassLoader.ofSystemLoader())
         .visit(Advice.to(GraphicsEnvironmentAdvice.class).on(named("createGE")))
         .visit(Advice.to(ToolkitAdvice.class).on(named("createToolkit")))
         .make().load(info.getClassLoader(), ClassReloadingStrategy.fromInstalledAgent());
      installed = true;
   }
}
