package android.support.v7.a;

/** Stand-in for android.support.v7.app.AppCompatActivity under its short name: the support fragment activity. */
public class u extends android.support.v4.app.FragmentActivity {
}
