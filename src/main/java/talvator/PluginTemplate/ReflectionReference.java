package talvator.PluginTemplate;

public class ReflectionReference extends FunctionReferenceBase {
    /**
     * Creates a reflective reference of the given arity
     * that holds to a member of the `reflection` parameter
     *
     * @param arity the arity of the function
     * @param reflection declaring container; a {@link ClassContainer} gives a class owner, anything else a top-level one
     * @param name name of these methods or constructors
     * @param signature JVM signature of these member
     */
    public ReflectionReference(int arity, DeclarationContainer reflection, String name, String signature) {
        // The cast fails with ClassCastException unless reflection is JavaClassBacked, and a null
        // reflection fails with NullPointerException; a ClassContainer gives flag 0 (class owner),
        // anything else 1 (top-level).
        super(arity, NO_RECEIVER,
            ((JavaClassBacked) reflection).getJavaClass(), name, signature,
            (reflection instanceof ClassContainer) ? 0 :
                              1);
    }

    /**
     * Creates a reflective reference of the given arity
     * that holds to given methods or constructor
     *
     * @param arity the arity of the function
     * @param owner Java class declaring it
     * @param name name of these methods or constructors
     * @param signature JVM signature of these member
     * @param flags bit 0 marks a top-level owner; the remaining bits are kept as extra flags
     */
    public ReflectionReference(int arity, Class owner, String name, String signature, int flags) {
        // Unbound: the receiver is the NO_RECEIVER marker.
        super(arity, NO_RECEIVER, owner, name, signature, flags);
    }

    public ReflectionReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
