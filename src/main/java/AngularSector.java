/**
 * Tests whether an angle lies within a sector of given centre and width, optionally mirrored onto
 * the opposite direction. configure precomputes the cosines and sines it needs, so containsAngle
 * does one dot product per side.
 */
public class AngularSector
{
protected boolean symmetric=false;
protected double angle=0.0;
protected double width=0.0;
protected double cosCenter;
protected double sinCenter;
protected double cosOpposite;
protected double sinOpposite;
protected double cosHalfWidth=0.0;

public void bind(final Listener listener)
{


}

public AngularSector()
{
   configure(0.0,1.0,true);

}

public boolean containsAngle(double angle)
{
	try
	{
 double cs=Math.cos(angle);
 double si=Math.sin(angle);

// For unit vectors the dot product is the cosine of the angle between them, so it reaches
// cos(width/2) only within half the width of the centre; e.g. width PI/2 gives a threshold of
// about 0.707.
if (cs*cosCenter+si*sinCenter>=cosHalfWidth) return true;
if (symmetric && cs*cosOpposite+si*sinOpposite>=cosHalfWidth) return true;
}
	catch (Exception e){ErrorLogger.log(e);}

return false;
}


public void configure(double vangle,double vWidthRadians,boolean symmetric)
{int toggle=Viewport.toggle;

try
{
   this.symmetric=symmetric;
   this.angle=vangle;
   this.width=vWidthRadians;

	// Clamping width to [0.001, PI] keeps cosHalfWidth in [0, 1).
	this.width=Math.max(this.width,0.001);
	this.width=Math.min(this.width,Math.PI);


   cosHalfWidth=Math.cos(0.5*this.width);

 // Whole turns are subtracted or added to bring the centre angle toward [0, 2*PI]; e.g. 7.0
 // becomes about 0.717.
 while (this.angle>6.283185307179586)
 {
	this.angle-=6.283185307179586;
	if (toggle != 0) break;
}
 while (this.angle<0)
 {this.angle+=6.283185307179586;
	if (toggle != 0) break;}



	cosCenter=Math.cos(this.angle);
	sinCenter=Math.sin(this.angle);

	cosOpposite=Math.cos(this.angle+Math.PI);
	sinOpposite=Math.sin(this.angle+Math.PI);

}
catch (Exception e){ErrorLogger.log(e);}
  }

}
